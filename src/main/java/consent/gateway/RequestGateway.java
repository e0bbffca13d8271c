/*
 * Pairs a per-key allow check with building a ProcessResult from a MediationRequest.
 */
package consent.gateway;

import mediation.MediationRequest;
import mediation.ProcessResult;

public interface RequestGateway {

    boolean isAllowed(String key);

    ProcessResult createProcessor(MediationRequest request);
}
