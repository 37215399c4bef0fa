/*
 * Pairs a short-side resolution limit with a target bit rate, and is created only through Builder,
 * whose values both default to 0. EditorTranscode rejects a resolution of 0 or less and treats bit
 * rate 0 as a request for the resolution's default.
 */
package com.zenvelor.editor;

public class ExportParTemplate {
    private int rangeResolution; //范围分辨率
    private int bitRate; //码率

    private ExportParTemplate() {
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getRangeResolution() {
        return rangeResolution;
    }

    public static class Builder {
        private int rangeResolution = 0; //范围分辨率
        private int bitRate = 0; //码率

        public ExportParTemplate build(){
            ExportParTemplate exportParTemplate = new ExportParTemplate();
            exportParTemplate.rangeResolution = rangeResolution;
            exportParTemplate.bitRate = bitRate;
            return exportParTemplate;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setRangeResolution(int rangeResolution) {
            this.rangeResolution = rangeResolution;
            return this;
        }
    }
}
