/*
 * Reuses LoginActivity's login flow unchanged under another activity class.
 */
package ag.a24h.iformula;

public class TvLoginActivity extends LoginActivity{
}
