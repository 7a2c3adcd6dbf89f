/*
 * Checks how IdentityCard formats the raw start, end and birthday texts. Two yyyyMMdd dates become
 * a dotted range, a non-date end is kept as given, and a birthday is written with 年, 月 and 日.
 * Empty inputs give "-" and "".
 */
package com.renrazo.android.IDCReader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentityCardTest {

    /**
     * Fills only the three texts the assertions read back, leaving the rest of the new
     * IdentityCard untouched.
     */
    private IdentityCard card(String start, String end, String birthday) {
        IdentityCard card = new IdentityCard();
        card.setStartText(start);
        card.setEndText(end);
        card.setBirthdayText(birthday);
        return card;
    }

    @Test
    public void readsTheCardsDates() {
        IdentityCard card = card("20150301", "20350301", "19900515");
        assertEquals("2015.03.01-2035.03.01", card.getEffectiveDate());
        assertEquals("1990年05月15日", card.getBirthdayText());
        // a long-term card ends in a two-character word instead of a date
        assertEquals("2015.03.01-长期", card("20150301", "长期", "").getEffectiveDate());
    }

    @Test
    public void emptyFieldsGiveEmptyTexts() {
        IdentityCard card = card("", "", "");
        assertEquals("-", card.getEffectiveDate());
        assertEquals("", card.getBirthdayText());
    }
}
