/*
 * Declares an empty package-private subclass of Gson's raw TypeToken.
 */
package com.duowan.jswebview.util;

final class JsonParser2Token extends com.google.gson.reflect.TypeToken{
}
