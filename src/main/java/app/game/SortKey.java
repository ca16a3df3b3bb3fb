/*
 * Key/value pair that is also its own comparator. compare ignores this object's fields and orders
 * the two SortKey arguments by key, then by value, using String.compareTo.
 */
package app.game;

/**
 * 通用排序键类。
 * 包含排序键（key）和二级排序值（value）。
 */
public final class SortKey implements ItemComparator {
    /** 排序键值 */
    private String key;
    /** 二级排序值 */
    private String value;

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * 比较两个SortKey的排序值。
     * 先按key比较，相同时再按value比较。
     */
    public final int compare(Object obj1, Object obj2) {
        SortKey a = (SortKey) obj1;
        SortKey b = (SortKey) obj2;

        // ("a","z") precedes ("b","a") because the keys differ; when both keys are "a", value "x"
        // precedes "y".
        int cmp = a.key.compareTo(b.key);
        return cmp == 0 ? a.value.compareTo(b.value) : cmp;
    }
}
