/*
 * Counts requests and errors in static fields. Every method is synchronized, so counts from
 * several threads are not lost. show() formats both counts, for example "http: 12 err: 1".
 */
package ag.common.data;

/** Request and error counts kept by the HTTP client (Api). */
public class HTTPStat {
    private static int requests;
    private static int errors;

    public static synchronized void request() {
        requests++;
    }

    public static synchronized void error() {
        errors++;
    }

    public static synchronized String show() {
        return "http: " + requests + " err: " + errors;
    }
}
