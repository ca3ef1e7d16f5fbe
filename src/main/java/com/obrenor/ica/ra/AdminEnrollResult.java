package com.obrenor.ica.ra;

import com.obrenor.raapi.result.PickupResult;

/**
 * Result of an administrator's enrollment: the issued certificate, as PickupResult holds it.
 */
public class AdminEnrollResult extends PickupResult {

}
