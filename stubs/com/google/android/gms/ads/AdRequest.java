// Stand-in for Google Play services' AdRequest: the keywords go nowhere, as no ad is ever asked for.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * The real Builder records the keyword in the request.
         */
        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
