/*
 * Turns a MediationRequest into a MediationResultPayload through mediate and receives a raw result
 * List through onResult.
 */
package app.mediation.callback;

import com.usercentrics.sdk.mediation.data.MediationResultPayload;

import java.util.List;

import mediator.MediationRequest;

public interface MediationCallback {
    MediationResultPayload mediate(MediationRequest mediationRequest);

    void onResult(List list);
}
