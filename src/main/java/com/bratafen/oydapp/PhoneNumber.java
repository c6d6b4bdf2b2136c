/*
 * Holds a phone number as country code, area code and number, converting between those fields and
 * the pipe-separated string used in preferences and by the phone dialog.
 */
package com.bratafen.oydapp;

import android.text.TextUtils;

class PhoneNumber {
    private String countryCode;
    private String areaCode;
    private String number;

    PhoneNumber(String phoneNumber) {
        // With the limit -1 split keeps trailing empty strings: "" gives a single part, while
        // "54||" and "54|11|" give three, the empty ones leaving area code or number empty.
        String[] parts = phoneNumber.split("\\|", -1);

        countryCode = parts[0];

        if (parts.length != 1) {
            areaCode = parts[1];
            number = parts[2];
        } else {
            areaCode = "";
            number = "";
        }
    }

    PhoneNumber(String countryCode, String areaCode, String number) {
        setCountryCode(countryCode);
        setAreaCode(areaCode);
        setNumber(number);
    }

static String formatFull(String phone) {
    PhoneNumber phoneNumber = new PhoneNumber(phone);

    // For example, "54|11|12345678" becomes "+5491112345678"; an empty country code adds no prefix
    // at all.
    return phoneNumber.countryPrefix() +
            phoneNumber.getAreaCode() +
            phoneNumber.getNumber();
}

private String countryPrefix() {
    if (TextUtils.isEmpty(countryCode)) {
        return "";
    } else {
        String prefix = "+" + countryCode;

        // Codes 54 and 52 get an extra digit after the code, giving "+549" and "+521"; any other
        // code is just "+" plus the code.
        if ("54".equals(countryCode)) {
            prefix += "9";
        } else if ("52".equals(countryCode)) {
            prefix += "1";
        }

        return prefix;
    }
}

private void setAreaCode(String areaCode) {
    // Null becomes empty, so serialize and formatFull never concatenate the text "null".
    this.areaCode = (areaCode == null) ? "" : areaCode;
}

private void setNumber(String number) {
    this.number = (number == null) ? "" : number;
}

private void setCountryCode(String countryCode) {
    this.countryCode = (countryCode == null) ? "" : countryCode;
}

String getAreaCode() {
    return areaCode;
}

String serialize() {
    String result;


    // All-empty fields serialize to "" instead of "||", which the parsing constructor reads back
    // as all empty.
    if ("".equals(countryCode + areaCode + number)) {
        result = "";
    } else {
        result = countryCode + "|" + areaCode + "|" + number;
    }

    return result;
}

String getNumber() {
    return number;
}

String getCountryCode() {
    return countryCode;
}
}
