// Stand-in for the maker's ad SDK: an ad request.
package com.gau.sdk.core.request;

public class AdRequest {
}
