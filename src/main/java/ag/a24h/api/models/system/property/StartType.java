/*
 * Start outcomes; valueOf parses the server's status strings into these names.
 */
package ag.a24h.api.models.system.property;

public enum StartType { ok, guest, ad, age, age_schedule, access, error }
