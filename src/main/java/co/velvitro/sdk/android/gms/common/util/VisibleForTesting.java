package co.velvitro.sdk.android.gms.common.util;

/**
 * Denotes that the annotated element should be increased in visibility (e.g.
 * marking a private method as public) with the sole purpose of making the
 * method available to be called within tests. Use of this annotation should be
 * avoided whenever possible.
 */
public @interface VisibleForTesting { }
