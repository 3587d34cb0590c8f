/*
 * Stand-in for the Calligraphy font library (uk.co.chrisjenx.calligraphy), which no registry
 * serves: it keeps the default font path and attribute that the app configures at start.
 */
package uk.co.chrisjenx.calligraphy;

public class CalligraphyConfig {

    private static CalligraphyConfig defaultConfig;

    private final String fontPath;
    private final int attrId;

    private CalligraphyConfig(Builder builder) {
        fontPath = builder.fontPath;
        attrId = builder.attrId;
    }

    public static void initDefault(CalligraphyConfig config) {
        defaultConfig = config;
    }

    public static class Builder {
        private String fontPath;
        /**
         * Stays 0 unless set, unlike Calligraphy, whose builder defaults it to its own fontPath
         * attribute.
         */
        private int attrId;

        public Builder setDefaultFontPath(String path) {
            fontPath = path;
            return this;
        }

        public Builder setFontAttrId(int id) {
            attrId = id;
            return this;
        }

        public CalligraphyConfig build() {
            return new CalligraphyConfig(this);
        }
    }
}
