package com.evvavo.china.util.city;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel ll, SortModel rr) {
        // Equal sort letters compare as 0. Entries marked "GPS" sort first and entries marked "热门"
        // sort last. All others compare by sort letters.
        if (ll.getSortLetters().equals(rr.getSortLetters())) {
            return 0;
        } else if (ll.getSortLetters().equals("GPS") || rr.getSortLetters().equals("热门")) {
            return -1;
        } else if (ll.getSortLetters().equals("热门") || rr.getSortLetters().equals("GPS")) {
            return 1;
        } else {
            return ll.getSortLetters().compareTo(rr.getSortLetters());
        }
    }

}
