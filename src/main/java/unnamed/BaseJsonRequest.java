package unnamed;

public class BaseJsonRequest extends BaseRequest {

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
  public final void initialize(Request<?> request) {
    super.initialize(request);
    // The cast requires every request passed here to be a JsonRequest; any other type throws
    // ClassCastException.
    initializeJsonRequest((JsonRequest) request);
  }

  /**
   * Hook for subclasses; by default the JSON request is left unchanged.
   */
  protected void initializeJsonRequest(JsonRequest<?> jsonRequest) {}
}
