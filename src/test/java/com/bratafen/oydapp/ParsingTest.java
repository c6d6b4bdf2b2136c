/*
 * Checks that the stored text forms of a phone number and a Facebook page convert to their value
 * objects and back. PhoneNumber splits "country|area|number" into three parts, serializes them
 * back, and builds a display string with formatFull. FacebookAccount splits "name|id" and rebuilds
 * the text with join.
 */
package com.bratafen.oydapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored forms of a phone number ("country|area|number") and a Facebook page ("name|id"). */
@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

    @Test
    public void phoneNumberParsesSerializesAndFormats() {
        PhoneNumber phone = new PhoneNumber("54|11|45678901");
        assertEquals("54", phone.getCountryCode());
        assertEquals("11", phone.getAreaCode());
        assertEquals("45678901", phone.getNumber());
        // Country 54 gets a 9 inserted before the area code, and 52 gets a 1. Country 34 gets
        // nothing extra, so "34|91|5550100" formats as "+34" + "91" + "5550100".
        assertEquals("+5491145678901", PhoneNumber.formatFull("54|11|45678901"));
        assertEquals("+5215512345678", PhoneNumber.formatFull("52|55|12345678"));
        assertEquals("+34915550100", PhoneNumber.formatFull("34|91|5550100"));
        // With no country code there is no plus sign and no country part, only area then number.
        assertEquals("1145678901", PhoneNumber.formatFull("|11|45678901"));

        // A null country is written as an empty field with both separators kept. Three empty
        // fields give "" rather than "||".
        assertEquals("|11|45678901", new PhoneNumber(null, "11", "45678901").serialize());
        assertEquals("", new PhoneNumber("", "", "").serialize());
        PhoneNumber none = new PhoneNumber("");
        // Concatenating the parts gives "", so an empty stored string yields empty strings, not
        // nulls, which would print as "null".
        assertEquals("", none.getCountryCode() + none.getAreaCode() + none.getNumber());
    }

    @Test
    public void facebookAccountSplitsNameFromPageId() {
        FacebookAccount page = new FacebookAccount("Bea Moda|20000002");
        assertEquals("Bea Moda", page.getDisplayName());
        assertEquals("20000002", page.getSecond());
        assertEquals("Bea Moda|20000002", page.join());

        // A name containing " | " still round-trips, so the id must be taken after the last
        // separator.
        FacebookAccount piped = new FacebookAccount(new FacebookAccount("Café | Bar", "20000003").join());
        assertEquals("Café | Bar", piped.getDisplayName());
        assertEquals("20000003", piped.getSecond());

        assertEquals("", new FacebookAccount("").getDisplayName());
        assertEquals("", new FacebookAccount(null, null).join());
    }
}
