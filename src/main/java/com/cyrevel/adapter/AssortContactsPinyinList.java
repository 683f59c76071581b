/*
 * Groups ContactMember objects under index letters, using a HashList whose KeySort takes each key
 * from getFirstChar. The letter comes from the first character of the contact name. A character
 * with a pinyin4j reading gives the upper-cased first letter of its first reading, an ASCII letter
 * is upper-cased, and anything else goes under "#". getKeys then returns one key per group.
 */
package com.cyrevel.adapter;

import com.privano.pinyin.org.HashList;
import com.privano.pinyin.org.KeySort;
import com.cyrevel.model.ContactMember;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AssortContactsPinyinList {
    private HashList<String, ContactMember> hashList = new HashList<String, ContactMember>(new KeySort<String, ContactMember>() {

        @Override
        public String getKey(ContactMember t) {
            return getFirstChar(t);
        }
    });

    public String getFirstChar(ContactMember t) {
        // The contact name must not be empty, since charAt(0) throws on an empty string.
        char c = t.getContact_name().charAt(0);
        String[] pinYins = PinyinHelper.toHanyuPinyinStringArray(c);
        String res = null;
        if (pinYins == null) {
            if (c >= 'a' && c <= 'z') {
                c += 'A' - 'a';
            }
            if (c >= 'A' && c <= 'Z') {
                res = String.valueOf(c);
            } else {
                res = "#";
            }
        } else {
            // Only the first reading is used; a reading such as "zhang3" gives 'z' minus 32, which
            // is 'Z'.
            res = String.valueOf((char) (pinYins[0].charAt(0) - ('a' - 'A')));
        }
        if (res == null) {
            res = "?";
        }
        return res;
    }

    public HashList<String, ContactMember> getHashList() {
        return hashList;
    }

    public String[] getKeys() {
        String[] keys = new String[hashList.size()];
        for (int i = 0; i < keys.length; i++) {
            // Builds one key per group index i from the entry at (i, 0), so the array has exactly
            // hashList.size() entries.
            keys[i] = hashList.getKey(hashList.getValueIndex(i, 0));
        }
        return keys;
    }
}
