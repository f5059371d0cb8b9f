// Stands in for Reservoir's ReservoirPutCallback (com.anupcowkur:reservoir), which no registry serves.
package com.anupcowkur.reservoir;

public interface ReservoirPutCallback {
    void onSuccess();

    void onFailure(Exception e);
}
