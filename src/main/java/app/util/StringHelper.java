/*
 * Collects the non-blank country names from a list, keeping list order and untrimmed text, and
 * forwards id lookups by name to CountryDb.
 */
package app.util;

import android.text.TextUtils;

import app.db.CountryDb;
import app.realm.model.CountryInfo;

import java.util.ArrayList;
import java.util.List;

public class StringHelper {

    public static int getCountryId(String countryName) {
        return CountryDb.getCountryId(countryName);
    }
    public static List<String> getCountryNames(List<CountryInfo> countryInfos) {
        List<String> strings = new ArrayList<>();
        // A null list throws NullPointerException here. Null entries and blank names are skipped,
        // while duplicate names are kept.
        if (countryInfos.size() > 0) {
            for (CountryInfo countryInfo : countryInfos) {
                if (countryInfo != null && countryInfo.getCountryName() != null && !TextUtils.isEmpty(countryInfo.getCountryName().trim())) {
                    strings.add(countryInfo.getCountryName());
                }
            }
        }
        return strings;
    }
}
