/*
 * Maps each JsonGenerator call of the Google API client onto the matching call of one Gson
 * JsonWriter, so that JsonFactoryImpl can hand out a generator whose output goes through Gson. No
 * state is kept beyond the wrapped writer and the factory that made this generator. Calls must
 * come in valid JSON order (name, then value, inside begin/end pairs), because JsonWriter tracks
 * the nesting itself and throws IllegalStateException on an out-of-place call.
 */
package unnamed;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonGenerator;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The YouTube client's JSON generator, writing through Gson's JsonWriter.
 */
class WriterJsonGenerator extends JsonGenerator {

  /**
   * Returned as is by getFactory, so callers get back the factory that built this generator.
   */
  private final JsonFactoryImpl factory;
  private final JsonWriter writer;

  WriterJsonGenerator(JsonFactoryImpl factory, JsonWriter writer) {
    this.factory = factory;
    this.writer = writer;
  }

  @Override
  public JsonFactory getFactory() {
    return factory;
  }

  @Override
  public void flush() throws IOException {
    writer.flush();
  }

  @Override
  public void close() throws IOException {
    // JsonWriter.close throws IOException ("Incomplete document") if an array or object is still
    // open, so every start call needs its end call first.
    writer.close();
  }

  @Override
  public void writeStartArray() throws IOException {
    writer.beginArray();
  }

  @Override
  public void writeEndArray() throws IOException {
    writer.endArray();
  }

  @Override
  public void writeStartObject() throws IOException {
    writer.beginObject();
  }

  @Override
  public void writeEndObject() throws IOException {
    writer.endObject();
  }

  @Override
  public void writeFieldName(String name) throws IOException {
    // Only valid inside an object and only once before a value; a second name with no value
    // between them makes JsonWriter throw.
    writer.name(name);
  }

  @Override
  public void writeNull() throws IOException {
    writer.nullValue();
  }

  @Override
  public void writeString(String value) throws IOException {
    writer.value(value);
  }

  @Override
  public void writeBoolean(boolean state) throws IOException {
    writer.value(state);
  }

  @Override
  public void writeNumber(int value) throws IOException {
    writer.value(value);
  }

  @Override
  public void writeNumber(long value) throws IOException {
    writer.value(value);
  }

  @Override
  public void writeNumber(BigInteger value) throws IOException {
    writer.value(value);
  }

  @Override
  public void writeNumber(float value) throws IOException {
    writer.value(value);
  }

  @Override
  public void writeNumber(double value) throws IOException {
    // Unless the writer is lenient, JsonWriter rejects NaN and infinite values with
    // IllegalArgumentException.
    writer.value(value);
  }

  @Override
  public void writeNumber(BigDecimal value) throws IOException {
    writer.value(value);
  }

  /** Writes the text as it is, as a JSON number. */
  @Override
  public void writeNumber(String encodedValue) throws IOException {
    // No check is made on the text, so a value such as 12.50 keeps its trailing zero in the
    // output.
    writer.jsonValue(encodedValue);
  }

  @Override
  public void enablePrettyPrint() throws IOException {
    // Each nesting level is indented by two spaces and items go on separate lines; without this
    // call the writer emits compact JSON.
    writer.setIndent("  ");
  }
}
