/*
 * Initializes Google API client requests in two stages. initialize runs the common initializer
 * first, then casts the request to a JSON request and passes it to initializeJsonRequest, which
 * does nothing here and is the hook for subclasses.
 */
package unnamed;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.CommonGoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;

import java.io.IOException;

public class BaseJsonRequest extends CommonGoogleClientRequestInitializer {

  @Deprecated
  public BaseJsonRequest() {
    super();
  }

  @Deprecated
  public BaseJsonRequest(String servicePath) {
    super(servicePath);
  }

  @Deprecated
  public BaseJsonRequest(String servicePath, String httpMethod) {
    super(servicePath, httpMethod);
  }

  @Override
  public final void initialize(AbstractGoogleClientRequest<?> request) throws IOException {
    super.initialize(request);
    // The cast requires every request passed here to be a JSON request; any other type throws
    // ClassCastException.
    initializeJsonRequest((AbstractGoogleJsonClientRequest) request);
  }

  /**
   * Empty by default. Because initialize is final, overriding this is the only way to add
   * JSON-specific setup, and it always runs after the common setup has finished.
   */
  protected void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> jsonRequest) {}
}
