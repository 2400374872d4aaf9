package unnamed;

/**
 * Told by {@link AudioRecorder} about its buffers, its end and its errors. Called on the
 * recorder's thread.
 */
public interface RecordingCallback {

  void onRecordingError();

  void onSaveError();

  void onRecordingFinished();

  void onBufferReady(byte[] buffer);
}
