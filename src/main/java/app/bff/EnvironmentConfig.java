package app.bff;

import auth.session.BuildEnvironment;

public final class EnvironmentConfig implements BffConfig {
    public final String name;

    public EnvironmentConfig() {
        // The host is resolved once, at construction, for the environment named release.
        // primaryHost and fallbackHost both return this same value.
        this.name = parseEnvironment(BuildEnvironment.Companion.fromName("release"));
    }

    @Override
    public String primaryHost() {
        return this.name;
    }

    @Override
    public String fallbackHost() {
        return this.name;
    }

    public String parseEnvironment(BuildEnvironment environment) {
        return hostFor(environment);
    }
}
