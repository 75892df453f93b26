package com.peldelin.juxiao.base;

/**
 * Base class of the models, the Marker side of a presenter.
 */
public abstract class NetCanceller implements ViewContracts.Marker {
}
