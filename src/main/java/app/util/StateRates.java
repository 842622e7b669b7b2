/*
 * Maps each MalaysianState constant to a fixed zoom value and a fixed latitude and longitude
 * through three parallel switch statements, plus one fixed default zoom. The lookups share no
 * state, so callers combine them themselves, for example by reading latitude, longitude and zoom
 * for the same state. Passing a null state to any of them throws NullPointerException from the
 * switch.
 */
package app.util;

public class StateRates {

    /**
     * Several states share a value: JOHOR and PAHANG both return 8.00, and KEDAH, NEGERI_SEMBILAN
     * and SELANGOR all return 9.00, so a result cannot be mapped back to a single state.
     */
    public static float getStateZoom(MalaysianState state) {
        float rate = 0.0f;

        // Unlike the coordinate lookups, this switch has no default branch, so an unlisted
        // constant returns the initial 0.0.
        switch (state) {
            case MALAYSIA:
                rate = 4.5f;
                break;
            case JOHOR:
                rate = 8.00f;
                break;
            case KEDAH:
                rate = 9.00f;
                break;
            case KELANTAN:
                rate = 8.25f;
                break;
            case KUALA_LUMPUR:
                rate = 11.00f;
                break;
            case LABUAN:
                rate = 12.00f;
                break;
            case MELACCA:
                rate = 9.85f;
                break;
            case NEGERI_SEMBILAN:
                rate = 9.00f;
                break;
            case PAHANG:
                rate = 8.00f;
                break;
            case PENANG:
                rate = 10.00f;
                break;
            case PERAK:
                rate = 7.80f;
                break;
            case PERLIS:
                rate = 10.50f;
                break;
            case SABAH:
                rate = 6.85f;
                break;
            case SARAWAK:
                rate = 6.50f;
                break;
            case SELANGOR:
                rate = 9.00f;
                break;
            case TERENGGANU:
                rate = 8.50f;
                break;
        }

        return rate;
    }

    /**
     * Returns 14.00 whatever the state, which is higher than every per-state value; the largest of
     * those is LABUAN at 12.00.
     */
    public static float getDefaultZoom() {
        return 14.00f;
    }

    /**
     * The latitude and longitude lookups must stay in step, because a state listed in only one of
     * them yields a real coordinate paired with 0.0.
     */
    public static double getStateLatitude(MalaysianState state) {
        double latitude = 0.0;

        // The default branch sets the same 0.0 as the initialiser, so it changes nothing for a
        // non-null state.
        switch (state) {
            case MALAYSIA:
                latitude = 4.8633452; break;
            case JOHOR:
                latitude = 2.0002893; break;
            case KEDAH:
                latitude = 5.81074; break;
            case KELANTAN:
                latitude = 5.3831441; break;
            case KUALA_LUMPUR:
                latitude = 3.139003; break;
            case LABUAN:
                latitude = 5.3170871; break;
            case MELACCA:
                latitude = 2.2732205; break;
            case NEGERI_SEMBILAN:
                latitude = 2.8398229; break;
            case PAHANG:
                latitude = 3.619337; break;
            case PENANG:
                latitude = 5.3540039; break;
            case PERAK:
                latitude = 4.8012042; break;
            case PERLIS:
                latitude = 6.4899688; break;
            case SABAH:
                latitude = 5.7396191; break;
            case SARAWAK:
                latitude = 2.9176939; break;
            case SELANGOR:
                latitude = 3.2312963; break;
            case TERENGGANU:
                latitude = 4.9224545; break;
            default:
                latitude = 0.0;
        }

        return latitude;
    }

    public static double getStateLongitude(MalaysianState state) {
        double longitude = 0.0;

        switch (state) {
            case MALAYSIA:
                longitude = 109.6500184; break;
            case JOHOR:
                longitude = 103.4952193; break;
            case KEDAH:
                longitude = 100.6611889; break;
            case KELANTAN:
                longitude = 102.0034429; break;
            case KUALA_LUMPUR:
                longitude = 101.68685540; break;
            case LABUAN:
                longitude = 115.21284; break;
            case MELACCA:
                longitude = 102.2821323; break;
            case NEGERI_SEMBILAN:
                longitude = 102.2021089; break;
            case PAHANG:
                longitude = 102.7779638; break;
            case PENANG:
                longitude = 100.3628774; break;
            case PERAK:
                longitude = 101.0566352; break;
            case PERLIS:
                longitude = 100.2437587; break;
            case SABAH:
                longitude = 117.3045425; break;
            case SARAWAK:
                longitude = 112.608017; break;
            case SELANGOR:
                longitude = 101.379106; break;
            case TERENGGANU:
                longitude = 102.935723; break;
            default:
                longitude = 0.0;
        }

        return longitude;
    }

    /**
     * Adding a constant needs a case in getStateZoom, getStateLatitude and getStateLongitude, or
     * it gets zoom 0 and coordinates (0, 0).
     */
    public enum MalaysianState {
        /**
         * MALAYSIA sits alongside the states with its own coordinates and the lowest zoom of all,
         * 4.5.
         */
        MALAYSIA, JOHOR, KEDAH, KELANTAN, KUALA_LUMPUR, LABUAN, MELACCA, NEGERI_SEMBILAN, PAHANG,
        PENANG, PERAK, PERLIS, SABAH, SARAWAK, SELANGOR, TERENGGANU

        }
}
