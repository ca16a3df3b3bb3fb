/*
 * Orders SortKey objects the same way as SortKey.compare, by key first and by value on ties, but
 * reads the fields through the getters.
 */
package app.game;

/**
 * 排序键比较器。
 * 实现 ItemComparator 接口，比较两个 SortKey 对象。
 * 先按key排序，相同时再按value排序。
 */
final class SortKeyComparator implements ItemComparator {

    public final int compare(Object obj1, Object obj2) {
        SortKey a = (SortKey) obj1;
        SortKey b = (SortKey) obj2;

        int cmp = a.getKey().compareTo(b.getKey());
        return cmp == 0 ? a.getValue().compareTo(b.getValue()) : cmp;
    }
}
