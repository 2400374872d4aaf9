package unnamed;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.JsonToken;
import com.google.gson.stream.JsonReader;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * The YouTube client's JSON parser, reading tokens through Gson's JsonReader.
 */
class ReaderJsonParser extends JsonParser {

  private final JsonFactoryImpl factory;
  private final JsonReader reader;
  /** The latest field name of each open object or array, innermost last (null in arrays). */
  private final List<String> names = new ArrayList<>();
  private JsonToken currentToken;
  private String currentText;

  ReaderJsonParser(JsonFactoryImpl factory, JsonReader reader) {
    this.factory = factory;
    this.reader = reader;
  }

  @Override
  public JsonFactory getFactory() {
    return factory;
  }

  @Override
  public void close() throws IOException {
    reader.close();
  }

  /** Reads the next token; null at the end of the input. */
  @Override
  public JsonToken nextToken() throws IOException {
    com.google.gson.stream.JsonToken next;
    try {
      next = reader.peek();
    } catch (EOFException e) {
      // An empty input has no tokens.
      next = com.google.gson.stream.JsonToken.END_DOCUMENT;
    }
    switch (next) {
      case BEGIN_ARRAY:
        reader.beginArray();
        names.add(null);
        return setCurrent(JsonToken.START_ARRAY, "[");
      case END_ARRAY:
        reader.endArray();
        names.remove(names.size() - 1);
        return setCurrent(JsonToken.END_ARRAY, "]");
      case BEGIN_OBJECT:
        reader.beginObject();
        names.add(null);
        return setCurrent(JsonToken.START_OBJECT, "{");
      case END_OBJECT:
        reader.endObject();
        names.remove(names.size() - 1);
        return setCurrent(JsonToken.END_OBJECT, "}");
      case NAME:
        String name = reader.nextName();
        names.set(names.size() - 1, name);
        return setCurrent(JsonToken.FIELD_NAME, name);
      case STRING:
        return setCurrent(JsonToken.VALUE_STRING, reader.nextString());
      case NUMBER:
        String number = reader.nextString();
        boolean whole = number.indexOf('.') < 0 && number.indexOf('e') < 0 && number.indexOf('E') < 0;
        return setCurrent(whole ? JsonToken.VALUE_NUMBER_INT : JsonToken.VALUE_NUMBER_FLOAT, number);
      case BOOLEAN:
        return reader.nextBoolean() ? setCurrent(JsonToken.VALUE_TRUE, "true")
            : setCurrent(JsonToken.VALUE_FALSE, "false");
      case NULL:
        reader.nextNull();
        return setCurrent(JsonToken.VALUE_NULL, "null");
      default:
        return setCurrent(null, null);
    }
  }

  private JsonToken setCurrent(JsonToken token, String text) {
    currentToken = token;
    currentText = text;
    return token;
  }

  @Override
  public JsonToken getCurrentToken() {
    return currentToken;
  }

  /** The name of the field being read, or null outside objects. */
  @Override
  public String getCurrentName() {
    return names.isEmpty() ? null : names.get(names.size() - 1);
  }

  /** At the start of an array or object, skips to its end; otherwise does nothing. */
  @Override
  public JsonParser skipChildren() throws IOException {
    if (currentToken == JsonToken.START_ARRAY || currentToken == JsonToken.START_OBJECT) {
      while (reader.hasNext()) {
        reader.skipValue();
      }
      nextToken();
    }
    return this;
  }

  @Override
  public String getText() {
    return currentText;
  }

  @Override
  public byte getByteValue() {
    return Byte.parseByte(currentText);
  }

  @Override
  public short getShortValue() {
    return Short.parseShort(currentText);
  }

  @Override
  public int getIntValue() {
    return Integer.parseInt(currentText);
  }

  @Override
  public float getFloatValue() {
    return Float.parseFloat(currentText);
  }

  @Override
  public long getLongValue() {
    return Long.parseLong(currentText);
  }

  @Override
  public double getDoubleValue() {
    return Double.parseDouble(currentText);
  }

  @Override
  public BigInteger getBigIntegerValue() {
    return new BigInteger(currentText);
  }

  @Override
  public BigDecimal getDecimalValue() {
    return new BigDecimal(currentText);
  }
}
