package ag.a24h.Managers;

/** Base of the app's managers (single instances that run a flow across screens). */
public abstract class Manager {
}
