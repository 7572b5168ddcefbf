// Stand-in for the Huawei scan kit's decoding options (com.huawei.hms.ml.scan.HmsScanAnalyzerOptions):
// the code types to look for, as a bit mask. The callers ask for every type; ZXing (which decodes
// here) tries all of its formats.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int scanTypes;

    private HmsScanAnalyzerOptions(int scanTypes) {
        this.scanTypes = scanTypes;
    }

    public static class Creator {
        private int scanTypes;

        /**
         * This takes a single mask, while the kit's setHmsScanTypes also accepts further types.
         */
        public Creator setHmsScanTypes(int scanTypes) {
            this.scanTypes = scanTypes;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanTypes);
        }
    }
}
