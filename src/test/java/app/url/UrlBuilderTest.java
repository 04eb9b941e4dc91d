/*
 * Checks UrlBuilder: parse accepts only absolute http and https addresses and returns null
 * otherwise, and added query parameters are encoded and appended in call order.
 */
package app.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UrlBuilderTest {

    @Test
    public void onlyAbsoluteWebAddressesParse() {
        assertNull(UrlBuilder.parse(null));
        assertNull(UrlBuilder.parse("not a url"));
        assertNull(UrlBuilder.parse("ftp://127.0.0.1/file"));
        assertNull(UrlBuilder.parse("/relative/path"));
        assertEquals("http://127.0.0.1:8080/help", UrlBuilder.parse("http://127.0.0.1:8080/help").toString());
    }

    @Test
    public void parametersAreEncodedInOrder() {
        UrlBuilder.UrlBuilderParams params = UrlBuilder.parse("http://127.0.0.1/page").newBuilder()
                .addQueryParameter("langid", "3")
                .addQueryParameter("name", "a b&c=d");
        // The space becomes %20 and the reserved & and = are escaped, so the value stays one
        // parameter.
        assertEquals("http://127.0.0.1/page?langid=3&name=a%20b%26c%3Dd", params.build().toString());
    }

    @Test
    public void parametersJoinAnExistingQueryBeforeTheFragment() {
        UrlBuilder.UrlBuilderParams params = UrlBuilder.parse("https://127.0.0.1/p?x=1#lang_code=en").newBuilder()
                .addQueryParameter("appid", "8");
        // The new parameter follows the existing x=1 and the #lang_code fragment stays at the end.
        assertEquals("https://127.0.0.1/p?x=1&appid=8#lang_code=en", params.toString());
    }
}
