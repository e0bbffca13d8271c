package app.bff;

import auth.session.BuildEnvironment;

public final class EnvironmentConfig implements BffConfig {
    public final String name;

    public EnvironmentConfig() {
        // The host is resolved once, at construction, for the environment named release.
        // getBaseUrl and getServiceUrl both return this same value.
        this.name = parseEnvironment(BuildEnvironment.Companion.fromName("release"));
    }

    @Override
    public String getBaseUrl() {
        return this.name;
    }

    @Override
    public String getServiceUrl() {
        return this.name;
    }

    public String parseEnvironment(BuildEnvironment environment) {
        return BffConfig.BffHosts.hostFor(this, environment);
    }
}
