package com.welrivan.mall.widget.sort;

import com.welrivan.mall.entity.Contacts;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter: named sections such as "星标" and "圈子" first, then A–Z,
 * then "#" last.
 */
public class PinyinComparator implements Comparator<Contacts> {

    @Override
    public int compare(Contacts o1, Contacts o2) {
        // A contact without a sort letter is ordered as "#", at the end.
        String a = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String b = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra - rb;
        }
        // Within one rank the plain String order applies: letters A to Z, and named sections by
        // their UTF-16 code units.
        return a.compareTo(b);
    }

    /** 0 for a named section, 1 for a letter, 2 for "#". */
    private static int rank(String s) {
        if (s.equals("#")) {
            return 2;
        }
        // Only a single upper-case letter counts as a letter; lower case or longer strings rank as
        // named sections.
        return s.matches("[A-Z]") ? 1 : 0;
    }
}
