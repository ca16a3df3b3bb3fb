package app.game;

/**
 * 对象比较器接口，用于排序。
 */
public interface ItemComparator {

    /**
     * 比较两个对象的大小。
     *
     * @param a 第一个对象
     * @param b 第二个对象
     * @return 负数=a排在b前面；0=相等；正数=a排在b后面
     */
    int compare(Object a, Object b);
}
