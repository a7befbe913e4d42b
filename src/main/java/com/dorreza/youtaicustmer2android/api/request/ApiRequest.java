/*
 * Supplies CallAPI with the scheme, host and port shared by every request class below, and makes
 * POST the default HTTP method. Each subclass adds only its path, optional form parameters and
 * response parsing.
 */
package com.dorreza.youtaicustmer2android.api.request;

import com.dorreza.youtaicustmer2android.api.CallAPI;
import com.dorreza.youtaicustmer2android.api.HttpMethod;
import com.dorreza.youtaicustmer2android.api.response.APIResponse;

public abstract class ApiRequest<RESPONSE extends APIResponse> extends CallAPI<RESPONSE> {

    @Override
    protected String getServiceSchema() {
        return "https://";
    }

    @Override
    protected String getServiceHost() {
        return "www.service-host.example";
    }

    @Override
    protected int getServicePort() {
        return 0;
    }

	/**
	 * A subclass that needs GET overrides this, as LinkAssistantRequest does; all other requests
	 * here inherit POST.
	 */
	@Override
	protected HttpMethod getHttpMethod() {
		return HttpMethod.post;
	}

}
