/*
 * Immutable position of one row in a letter-grouped list, compared by value so two instances with
 * the same numbers are equal.
 */
package com.velrono.android.bean;

/**
 * 按字母分组的列表中一行的位置：第几组（indexOfGroup）和组内第几个（indexInGroup，-1为组标题）
 */
public class LetterIndex {

    private int indexOfGroup;

    private int indexInGroup;

    public LetterIndex(int indexOfGroup, int indexInGroup) {
        this.indexOfGroup = indexOfGroup;
        this.indexInGroup = indexInGroup;
    }

    public int getIndexOfGroup() {
        return indexOfGroup;
    }

    public int getIndexInGroup() {
        return indexInGroup;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LetterIndex)) {
            return false;
        }
        LetterIndex another = (LetterIndex) o;
        return indexOfGroup == another.indexOfGroup && indexInGroup == another.indexInGroup;
    }

    @Override
    public int hashCode() {
        // Combines both ints in the usual way. For example, group 2 with its header row (-1) gives
        // 2*31 + (-1) = 61, and equal objects always share a hash as equals requires.
        return indexOfGroup * 31 + indexInGroup;
    }
}
