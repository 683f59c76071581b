/*
 * Groups Patient objects under index letters in the same way as the contact version, through a
 * HashList keyed by getFirstChar. A patient with an empty member name first has it replaced by the
 * user number. The first character then gives the upper-cased first pinyin letter, an upper-cased
 * ASCII letter, or "#".
 */
package com.cyrevel.adapter;

import com.privano.pinyin.org.HashList;
import com.privano.pinyin.org.KeySort;
import com.cyrevel.model.Patient;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AssortPinyinList {
    private HashList<String, Patient> hashList = new HashList<String, Patient>(new KeySort<String, Patient>() {

        @Override
        public String getKey(Patient t) {
            return getFirstChar(t);
        }
    });

    public String getFirstChar(Patient t) {
        // This changes the Patient passed in, so later reads of its member name return the user
        // number. If the user number is empty as well, charAt(0) below throws.
        if (t.getMemberName().length() <= 0) {
            t.setMemberName(t.getUserNo());
        }
        char c = t.getMemberName().charAt(0);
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
            // Uses only the first pinyin reading; for example, a reading starting with 'l' gives
            // 'L'.
            res = String.valueOf((char) (pinYins[0].charAt(0) - ('a' - 'A')));
        }
        if (res == null) {
            res = "?";
        }
        return res;
    }

    public HashList<String, Patient> getHashList() {
        return hashList;
    }

    public String[] getKeys() {
        String[] keys = new String[hashList.size()];
        for (int i = 0; i < keys.length; i++) {
            // Takes the key of the entry at (i, 0) for each group, giving exactly hashList.size()
            // keys.
            keys[i] = hashList.getKey(hashList.getValueIndex(i, 0));
        }
        return keys;
    }
}
