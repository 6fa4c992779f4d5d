/*
 * Holds a built-in JSON list of countries and turns JSON text into Country objects with Gson, and
 * then into plain lists of display names. Data moves from a JSON array string through parse, which
 * gives a resizable List<Country> or null on any failure, and from that list through
 * getCountryNames, which keeps the list's order. getBackUpCountryList sends the embedded string
 * through parse, so it builds fresh objects on every call. The only state is the private static
 * string, which the shown methods only read. Every method is static and works only from its
 * arguments or that string, so no call order is needed.
 */
package com.evdafen.mobile.consumer.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Groups static helpers and the embedded data. Every member is static, so callers use the class
 * name directly; an instance would carry no data of its own, and creating one changes nothing.
 */
public class Countries {
    /**
     * Embedded JSON array in which each object has a CountryCode in ISO 3166-1 alpha-3 form, a
     * CountryName for display, and a boolean EUCompliance flag. USA, CAN and MEX come first and
     * the rest follow broadly by name; getCountryNames keeps that order. The "\n" breaks and
     * uneven indents are only whitespace to the JSON reader, so they don't matter. When editing,
     * put a comma between objects but none after the last, escape inner quotes as \", and compile
     * the source as UTF-8 so names such as Åland or Curaçao arrive intact. If this text fails to
     * parse, getBackUpCountryList returns null instead of throwing.
     */
    private static String backupCountryList = "[\n" +
            "    {\n" +
            "        \"CountryCode\": \"USA\",\n" +
            "        \"CountryName\": \"United States\",\n" +
            "        \"EUCompliance\": false\n" +
            "   },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CAN\",\n" +
            "        \"CountryName\": \"Canada\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MEX\",\n" +
            "        \"CountryName\": \"Mexico\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "       \"CountryCode\": \"AFG\",\n" +
            "        \"CountryName\": \"Afghanistan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ALA\",\n" +
            "        \"CountryName\": \"Åland Islands\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ALB\",\n" +
            "        \"CountryName\": \"Albania\",\n" +
            "       \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"DZA\",\n" +
            "        \"CountryName\": \"Algeria\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ASM\",\n" +
            "        \"CountryName\": \"American Samoa\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"AND\",\n" +
            "        \"CountryName\": \"Andorra\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"AGO\",\n" +
            "        \"CountryName\": \"Angola\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"AIA\",\n" +
            "        \"CountryName\": \"Anguilla\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ATA\",\n" +
            "        \"CountryName\": \"Antarctica\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ATG\",\n" +
            "        \"CountryName\": \"Antigua and Barbuda\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ARG\",\n" +
            "        \"CountryName\": \"Argentina\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ARM\",\n" +
            "        \"CountryName\": \"Armenia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "   {\n" +
            "        \"CountryCode\": \"ABW\",\n" +
            "        \"CountryName\": \"Aruba\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"AUS\",\n" +
            "        \"CountryName\": \"Australia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"AUT\",\n" +
            "        \"CountryName\": \"Austria\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"AZE\",\n" +
            "        \"CountryName\": \"Azerbaijan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BHS\",\n" +
            "        \"CountryName\": \"Bahamas\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BHR\",\n" +
            "        \"CountryName\": \"Bahrain\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BGD\",\n" +
            "        \"CountryName\": \"Bangladesh\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BRB\",\n" +
            "        \"CountryName\": \"Barbados\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BLR\",\n" +
            "        \"CountryName\": \"Belarus\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BEL\",\n" +
            "        \"CountryName\": \"Belgium\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BLZ\",\n" +
            "        \"CountryName\": \"Belize\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BEN\",\n" +
            "        \"CountryName\": \"Benin\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BMU\",\n" +
            "        \"CountryName\": \"Bermuda\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BTN\",\n" +
            "        \"CountryName\": \"Bhutan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BOL\",\n" +
            "        \"CountryName\": \"Bolivia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BES\",\n" +
            "        \"CountryName\": \"Bonaire, Sint Eustatius and Saba\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BIH\",\n" +
            "        \"CountryName\": \"Bosnia and Herzegovina\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BWA\",\n" +
            "        \"CountryName\": \"Botswana\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BVT\",\n" +
            "        \"CountryName\": \"Bouvet Island\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BRA\",\n" +
            "        \"CountryName\": \"Brazil\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"IOT\",\n" +
            "        \"CountryName\": \"British Indian Ocean Territory\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BRN\",\n" +
            "        \"CountryName\": \"Brunei Darussalam\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BGR\",\n" +
            "        \"CountryName\": \"Bulgaria\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BFA\",\n" +
            "        \"CountryName\": \"Burkina Faso\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BDI\",\n" +
            "        \"CountryName\": \"Burundi\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CPV\",\n" +
            "        \"CountryName\": \"Cabo Verde\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"KHM\",\n" +
            "        \"CountryName\": \"Cambodia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CMR\",\n" +
            "        \"CountryName\": \"Cameroon\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CYM\",\n" +
            "        \"CountryName\": \"Cayman Islands\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CAF\",\n" +
            "        \"CountryName\": \"Central African Republic\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TCD\",\n" +
            "        \"CountryName\": \"Chad\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CHL\",\n" +
            "        \"CountryName\": \"Chile\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CHN\",\n" +
            "        \"CountryName\": \"China\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CXR\",\n" +
            "        \"CountryName\": \"Christmas Island\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CCK\",\n" +
            "        \"CountryName\": \"Cocos (Keeling) Islands\",\n" +
            "       \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"COL\",\n" +
            "        \"CountryName\": \"Colombia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"COM\",\n" +
            "        \"CountryName\": \"Comoros\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"COD\",\n" +
            "        \"CountryName\": \"Congo, the Democratic Republic of the\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"COG\",\n" +
            "        \"CountryName\": \"Congo\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"COK\",\n" +
            "        \"CountryName\": \"Cook Islands\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CRI\",\n" +
            "        \"CountryName\": \"Costa Rica\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"HRV\",\n" +
            "        \"CountryName\": \"Croatia\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CUB\",\n" +
            "        \"CountryName\": \"Cuba\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CUW\",\n" +
            "        \"CountryName\": \"Curaçao\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CYP\",\n" +
            "        \"CountryName\": \"Cyprus\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CZE\",\n" +
            "        \"CountryName\": \"Czech Republic\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"DNK\",\n" +
            "        \"CountryName\": \"Denmark\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"DJI\",\n" +
            "        \"CountryName\": \"Djibouti\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"DMA\",\n" +
            "        \"CountryName\": \"Dominica\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"DOM\",\n" +
            "        \"CountryName\": \"Dominican Republic\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ECU\",\n" +
            "        \"CountryName\": \"Ecuador\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"EGY\",\n" +
            "        \"CountryName\": \"Egypt\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "       \"CountryCode\": \"SLV\",\n" +
            "        \"CountryName\": \"El Salvador\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GNQ\",\n" +
            "        \"CountryName\": \"Equatorial Guinea\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ERI\",\n" +
            "        \"CountryName\": \"Eritrea\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"EST\",\n" +
            "        \"CountryName\": \"Estonia\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ETH\",\n" +
            "        \"CountryName\": \"Ethiopia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"FLK\",\n" +
            "        \"CountryName\": \"Falkland Islands (Malvinas)\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"FRO\",\n" +
            "        \"CountryName\": \"Faroe Islands\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"FJI\",\n" +
            "        \"CountryName\": \"Fiji\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "   {\n" +
            "        \"CountryCode\": \"FIN\",\n" +
            "        \"CountryName\": \"Finland\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"FRA\",\n" +
            "        \"CountryName\": \"France\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GUF\",\n" +
            "        \"CountryName\": \"French Guiana\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PYF\",\n" +
            "        \"CountryName\": \"French Polynesia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ATF\",\n" +
            "        \"CountryName\": \"French Southern Territories\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GAB\",\n" +
            "        \"CountryName\": \"Gabon\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GMB\",\n" +
            "        \"CountryName\": \"Gambia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GEO\",\n" +
            "        \"CountryName\": \"Georgia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"DEU\",\n" +
            "        \"CountryName\": \"Germany\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GHA\",\n" +
            "        \"CountryName\": \"Ghana\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GIB\",\n" +
            "        \"CountryName\": \"Gibraltar\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GRC\",\n" +
            "        \"CountryName\": \"Greece\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GRL\",\n" +
            "        \"CountryName\": \"Greenland\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GRD\",\n" +
            "        \"CountryName\": \"Grenada\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GLP\",\n" +
            "        \"CountryName\": \"Guadeloupe\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GUM\",\n" +
            "        \"CountryName\": \"Guam\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GTM\",\n" +
            "       \"CountryName\": \"Guatemala\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GGY\",\n" +
            "        \"CountryName\": \"Guernsey\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GIN\",\n" +
            "        \"CountryName\": \"Guinea\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GNB\",\n" +
            "        \"CountryName\": \"Guinea-Bissau\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GUY\",\n" +
            "        \"CountryName\": \"Guyana\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "       \"CountryCode\": \"HTI\",\n" +
            "        \"CountryName\": \"Haiti\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"HMD\",\n" +
            "        \"CountryName\": \"Heard Island and McDonald Islands\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"VAT\",\n" +
            "        \"CountryName\": \"Holy See (Vatican City State)\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"HND\",\n" +
            "        \"CountryName\": \"Honduras\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"HKG\",\n" +
            "        \"CountryName\": \"Hong Kong\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"HUN\",\n" +
            "        \"CountryName\": \"Hungary\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ISL\",\n" +
            "        \"CountryName\": \"Iceland\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"IND\",\n" +
            "        \"CountryName\": \"India\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"IDN\",\n" +
            "        \"CountryName\": \"Indonesia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"IRN\",\n" +
            "        \"CountryName\": \"Iran, Islamic Republic of\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"IRQ\",\n" +
            "        \"CountryName\": \"Iraq\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"IRL\",\n" +
            "        \"CountryName\": \"Ireland\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"IMN\",\n" +
            "        \"CountryName\": \"Isle of Man\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ISR\",\n" +
            "        \"CountryName\": \"Israel\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ITA\",\n" +
            "        \"CountryName\": \"Italy\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"JAM\",\n" +
            "        \"CountryName\": \"Jamaica\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"JPN\",\n" +
            "        \"CountryName\": \"Japan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"JEY\",\n" +
            "        \"CountryName\": \"Jersey\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"JOR\",\n" +
            "        \"CountryName\": \"Jordan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"KAZ\",\n" +
            "        \"CountryName\": \"Kazakhstan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"KEN\",\n" +
            "        \"CountryName\": \"Kenya\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"KIR\",\n" +
            "        \"CountryName\": \"Kiribati\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"KOR\",\n" +
            "        \"CountryName\": \"Korea, Republic of\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PRK\",\n" +
            "        \"CountryName\": \"Korea\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"KWT\",\n" +
            "        \"CountryName\": \"Kuwait\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"KGZ\",\n" +
            "        \"CountryName\": \"Kyrgyzstan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"LAO\",\n" +
            "        \"CountryName\": \"Lao People\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"LVA\",\n" +
            "        \"CountryName\": \"Latvia\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "   {\n" +
            "        \"CountryCode\": \"LBN\",\n" +
            "        \"CountryName\": \"Lebanon\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"LSO\",\n" +
            "        \"CountryName\": \"Lesotho\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"LBR\",\n" +
            "        \"CountryName\": \"Liberia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"LBY\",\n" +
            "        \"CountryName\": \"Libya\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"LIE\",\n" +
            "        \"CountryName\": \"Liechtenstein\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"LTU\",\n" +
            "        \"CountryName\": \"Lithuania\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"LUX\",\n" +
            "        \"CountryName\": \"Luxembourg\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MAC\",\n" +
            "        \"CountryName\": \"Macao\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MKD\",\n" +
            "        \"CountryName\": \"Macedonia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MDG\",\n" +
            "        \"CountryName\": \"Madagascar\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MWI\",\n" +
            "        \"CountryName\": \"Malawi\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MYS\",\n" +
            "        \"CountryName\": \"Malaysia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MDV\",\n" +
            "        \"CountryName\": \"Maldives\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MLI\",\n" +
            "        \"CountryName\": \"Mali\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MLT\",\n" +
            "        \"CountryName\": \"Malta\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MHL\",\n" +
            "        \"CountryName\": \"Marshall Islands\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MTQ\",\n" +
            "        \"CountryName\": \"Martinique\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MRT\",\n" +
            "        \"CountryName\": \"Mauritania\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MUS\",\n" +
            "        \"CountryName\": \"Mauritius\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MYT\",\n" +
            "        \"CountryName\": \"Mayotte\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"FSM\",\n" +
            "        \"CountryName\": \"Micronesia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MDA\",\n" +
            "        \"CountryName\": \"Moldova, Republic of\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MCO\",\n" +
            "        \"CountryName\": \"Monaco\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MNG\",\n" +
            "        \"CountryName\": \"Mongolia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MNE\",\n" +
            "        \"CountryName\": \"Montenegro\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MSR\",\n" +
            "        \"CountryName\": \"Montserrat\",\n" +
            "        \"EUCompliance\": false\n" +
            "   },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MAR\",\n" +
            "        \"CountryName\": \"Morocco\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MOZ\",\n" +
            "        \"CountryName\": \"Mozambique\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MMR\",\n" +
            "        \"CountryName\": \"Myanmar\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"NAM\",\n" +
            "        \"CountryName\": \"Namibia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"NRU\",\n" +
            "        \"CountryName\": \"Nauru\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"NPL\",\n" +
            "        \"CountryName\": \"Nepal\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"NLD\",\n" +
            "        \"CountryName\": \"Netherlands\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"NCL\",\n" +
            "        \"CountryName\": \"New Caledonia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"NZL\",\n" +
            "        \"CountryName\": \"New Zealand\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"NIC\",\n" +
            "        \"CountryName\": \"Nicaragua\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"NER\",\n" +
            "        \"CountryName\": \"Niger\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"NGA\",\n" +
            "        \"CountryName\": \"Nigeria\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"NIU\",\n" +
            "        \"CountryName\": \"Niue\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"NFK\",\n" +
            "        \"CountryName\": \"Norfolk Island\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MNP\",\n" +
            "        \"CountryName\": \"Northern Mariana Islands\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"NOR\",\n" +
            "        \"CountryName\": \"Norway\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"OMN\",\n" +
            "        \"CountryName\": \"Oman\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PAK\",\n" +
            "        \"CountryName\": \"Pakistan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PLW\",\n" +
            "        \"CountryName\": \"Palau\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PSE\",\n" +
            "        \"CountryName\": \"Palestine, State of\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PAN\",\n" +
            "        \"CountryName\": \"Panama\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PNG\",\n" +
            "        \"CountryName\": \"Papua New Guinea\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PRY\",\n" +
            "        \"CountryName\": \"Paraguay\",\n" +
            "       \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PER\",\n" +
            "        \"CountryName\": \"Peru\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PHL\",\n" +
            "        \"CountryName\": \"Philippines\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PCN\",\n" +
            "        \"CountryName\": \"Pitcairn\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"POL\",\n" +
            "        \"CountryName\": \"Poland\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PRT\",\n" +
            "        \"CountryName\": \"Portugal\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"PRI\",\n" +
            "        \"CountryName\": \"Puerto Rico\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"QAT\",\n" +
            "        \"CountryName\": \"Qatar\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"REU\",\n" +
            "        \"CountryName\": \"Réunion\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ROU\",\n" +
            "        \"CountryName\": \"Romania\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"RUS\",\n" +
            "        \"CountryName\": \"Russian Federation\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"RWA\",\n" +
            "        \"CountryName\": \"Rwanda\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"BLM\",\n" +
            "        \"CountryName\": \"Saint Barthélemy\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SHN\",\n" +
            "        \"CountryName\": \"Saint Helena\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"KNA\",\n" +
            "        \"CountryName\": \"Saint Kitts and Nevis\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"LCA\",\n" +
            "        \"CountryName\": \"Saint Lucia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"MAF\",\n" +
            "        \"CountryName\": \"Saint Martin (French part)\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SPM\",\n" +
            "        \"CountryName\": \"Saint Pierre and Miquelon\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"VCT\",\n" +
            "        \"CountryName\": \"Saint Vincent and the Grenadines\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"WSM\",\n" +
            "        \"CountryName\": \"Samoa\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SMR\",\n" +
            "        \"CountryName\": \"San Marino\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"STP\",\n" +
            "        \"CountryName\": \"Sao Tome and Principe\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SAU\",\n" +
            "        \"CountryName\": \"Saudi Arabia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SEN\",\n" +
            "        \"CountryName\": \"Senegal\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SRB\",\n" +
            "        \"CountryName\": \"Serbia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SYC\",\n" +
            "        \"CountryName\": \"Seychelles\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SLE\",\n" +
            "        \"CountryName\": \"Sierra Leone\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SGP\",\n" +
            "        \"CountryName\": \"Singapore\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SXM\",\n" +
            "        \"CountryName\": \"Sint Maarten (Dutch part)\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SVK\",\n" +
            "        \"CountryName\": \"Slovakia\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SVN\",\n" +
            "        \"CountryName\": \"Slovenia\",\n" +
            "        \"EUCompliance\": true\n" +
            "   },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SLB\",\n" +
            "        \"CountryName\": \"Solomon Islands\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SOM\",\n" +
            "        \"CountryName\": \"Somalia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ZAF\",\n" +
            "        \"CountryName\": \"South Africa\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SGS\",\n" +
            "        \"CountryName\": \"South Georgia and Sandwich Islands\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SSD\",\n" +
            "        \"CountryName\": \"South Sudan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ESP\",\n" +
            "        \"CountryName\": \"Spain\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"LKA\",\n" +
            "        \"CountryName\": \"Sri Lanka\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SDN\",\n" +
            "        \"CountryName\": \"Sudan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SUR\",\n" +
            "        \"CountryName\": \"Suriname\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SJM\",\n" +
            "        \"CountryName\": \"Svalbard and Jan Mayen\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SWZ\",\n" +
            "        \"CountryName\": \"Swaziland\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SWE\",\n" +
            "        \"CountryName\": \"Sweden\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"CHE\",\n" +
            "        \"CountryName\": \"Switzerland\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"SYR\",\n" +
            "        \"CountryName\": \"Syrian Arab Republic\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TWN\",\n" +
            "        \"CountryName\": \"Taiwan, Province of China\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TJK\",\n" +
            "        \"CountryName\": \"Tajikistan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TZA\",\n" +
            "        \"CountryName\": \"Tanzania\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"THA\",\n" +
            "        \"CountryName\": \"Thailand\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TLS\",\n" +
            "        \"CountryName\": \"Timor-Leste\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TGO\",\n" +
            "        \"CountryName\": \"Togo\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TKL\",\n" +
            "        \"CountryName\": \"Tokelau\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TON\",\n" +
            "        \"CountryName\": \"Tonga\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TTO\",\n" +
            "        \"CountryName\": \"Trinidad and Tobago\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TUN\",\n" +
            "        \"CountryName\": \"Tunisia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TUR\",\n" +
            "        \"CountryName\": \"Turkey\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TKM\",\n" +
            "        \"CountryName\": \"Turkmenistan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TCA\",\n" +
            "        \"CountryName\": \"Turks and Caicos Islands\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"TUV\",\n" +
            "        \"CountryName\": \"Tuvalu\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"UGA\",\n" +
            "        \"CountryName\": \"Uganda\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"UKR\",\n" +
            "        \"CountryName\": \"Ukraine\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ARE\",\n" +
            "        \"CountryName\": \"United Arab Emirates\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"GBR\",\n" +
            "        \"CountryName\": \"United Kingdom\",\n" +
            "        \"EUCompliance\": true\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"UMI\",\n" +
            "        \"CountryName\": \"United States Minor Outlying Islands\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"URY\",\n" +
            "        \"CountryName\": \"Uruguay\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"UZB\",\n" +
            "        \"CountryName\": \"Uzbekistan\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"VUT\",\n" +
            "        \"CountryName\": \"Vanuatu\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"VEN\",\n" +
            "        \"CountryName\": \"Venezuela\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"VNM\",\n" +
            "        \"CountryName\": \"Viet Nam\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"VGB\",\n" +
            "        \"CountryName\": \"Virgin Islands, British\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"VIR\",\n" +
            "        \"CountryName\": \"Virgin Islands, U.S.\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"WLF\",\n" +
            "        \"CountryName\": \"Wallis and Futuna\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ESH\",\n" +
            "        \"CountryName\": \"Western Sahara\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"YEM\",\n" +
            "        \"CountryName\": \"Yemen\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ZMB\",\n" +
            "        \"CountryName\": \"Zambia\",\n" +
            "        \"EUCompliance\": false\n" +
            "    },\n" +
            "    {\n" +
            "        \"CountryCode\": \"ZWE\",\n" +
            "        \"CountryName\": \"Zimbabwe\",\n" +
            "        \"EUCompliance\": false\n" +
            "    }\n" +
            "]";

    /**
     * Turns a JSON array string into a resizable ArrayList<Country> and returns null instead of
     * throwing when anything fails. Failures include malformed JSON, a value whose type doesn't
     * fit a Country field, and null input. For example, a one-object array such as
     * [{"CountryCode":"USA","CountryName":"United States","EUCompliance":false}] gives a list of
     * size 1. "[]" gives an empty list, not null. A top-level object such as {} makes Gson throw
     * because it expects an array, so the result is null. Callers therefore have to check for null
     * before they use the list, for example before passing it to getCountryNames.
     */
    public static List<Country> parse(String json) {
        // The Gson instance is local and made on every call, so nothing is cached or shared
        // between calls or threads. It is declared outside the try block but is not used after the
        // try ends.
        Gson gson = null;
        // Declared outside the try so the return statement can see it. It starts as null and is
        // assigned only after the parse and the copy both succeed, so any exception leaves it
        // null. That null is the failure signal that every caller of parse receives.
        List<Country> countryList = null;
        // The try covers building the parser, parsing and copying. Any exception from these steps,
        // including unchecked ones such as Gson's JsonSyntaxException or a NullPointerException,
        // ends in the catch below. The method itself never throws to its caller for bad input.
        try {
            // Default settings. Gson uses JSON keys exactly as written, with no renaming policy,
            // so a key such as "CountryCode" fills only a Country field with that exact name or
            // one mapped to it by a @SerializedName annotation.
            gson = new Gson();
            // Asking for Country[].class makes Gson read the top-level value as an array and build
            // one Country per element, in document order. Gson sets fields by reflection. JSON
            // keys with no matching field are skipped, and fields with no key keep their Java
            // default: null for object types and false for a boolean. A null element in the JSON
            // array becomes a null entry. A null json argument makes fromJson return null instead
            // of throwing, which the next line then turns into an exception.
            Country[] countries = gson.fromJson(json, Country[].class);
            // Arrays.asList only wraps the array as a fixed-size list. Copying it into an
            // ArrayList lets callers add or remove items without an UnsupportedOperationException.
            // When countries is null, this copy throws a NullPointerException. That exception,
            // caught below, is how a null input becomes a null result rather than an empty list.
            countryList = new ArrayList<Country>(Arrays.asList(countries));
        } catch (Exception e) {
            // The failure is only printed to standard error. Nothing is rethrown or returned to
            // describe it, so the caller sees only the null result, and the cause is visible only
            // in that output stream.
            e.printStackTrace();
        }
        // Gives back either the complete list or null, never a partly filled one, because
        // countryList is assigned once, after the whole array has been parsed and copied. On
        // success the caller owns the list, since a new one is made for each call.
        return countryList;
    }

    /**
     * Maps each Country to its name and keeps the size and order; duplicates and repeated names
     * stay as they are. For example, a list holding the USA and CAN entries from the backup data
     * becomes ["United States", "Canada"], and an empty list gives an empty list. The argument
     * must not be null and must hold no null elements. Otherwise a NullPointerException escapes,
     * because nothing here catches it. This matters when the argument comes straight from parse or
     * getBackUpCountryList, which return null on failure.
     */
    public static List<String> getCountryNames(List<Country> countries){
        // A new list on every call, separate from the input. Later changes to either list don't
        // affect the other.
        List<String> countryNames = new ArrayList<>();
        // size() is read on each pass, and get(i) runs in constant time on the ArrayList that
        // parse returns. On a linked list, each get(i) would walk the nodes from one end, so the
        // loop's cost would grow with the square of the list length.
        for(int i=0; i<countries.size(); i++){
            // Whatever getCountryName returns is added unchanged, null included, so the output
            // list can hold nulls even when no input element is null. The position of each name
            // matches its Country's index in the input.
            countryNames.add(countries.get(i).getCountryName());
        }
         // The caller owns this list and may change it. Nothing else keeps a reference to it.
         return countryNames;
    }

    /**
     * Parses the embedded text again on every call. Each call therefore builds new Country objects
     * and a new list, and changes one caller makes to its copy never reach another caller. The
     * result is null only if the embedded JSON fails to parse or to map onto Country, so callers
     * still need the same null check as for parse. A caller that needs the list often can keep one
     * result and reuse it instead of paying for the full parse each time.
     */
    public static List<Country> getBackUpCountryList(){
        // Goes through parse, so it has the same handling as any other input: errors are printed
        // to standard error and reported as null.
        return Countries.parse(backupCountryList);
    }
}
