package app.mvp.base;

import e.i.a.a.d_2;

/**
 * Common root of every view interface here; declares no methods itself.
 */
public interface BaseView extends d_2 {
}
