/*
 * Empty final class declaring no fields or methods; only its name exists.
 */
package com.beltara.mdp.job;

public final class JobMarkerAlpha {

}
