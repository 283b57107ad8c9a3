package ag.common.models;

import java.io.Serializable;

/** A value carried with events (an Intent extra), so it must be Serializable. */
public class JObject implements Serializable {}
