import java.io.IOException;

/**
 * Stand-in for the phone's SMS messaging, which no package registry serves.
 * It sends nothing: a message with an address and a text is printed on standard output.
 */
public final class UnSMS {

    public static final class SmsConnector {
        public static SmsConnection open(String address) throws IOException {
            if (!address.startsWith("sms://")) {
                throw new IOException("not an SMS address: " + address);
            }
            return new SmsConnection();
        }
    }

    public static final class SmsConnection {
        public SmsTextMessage newMessage(String type) {
            return new SmsTextMessage();
        }

        public void send(SmsTextMessage message) throws IOException {
            if (message.address == null || message.text == null) {
                throw new IOException("a message needs an address and a text");
            }
            System.out.println("SMS to " + message.address + ": " + message.text);
        }

        public void close() {
            // nothing to release: the stand-in holds no connection
        }
    }

    public static final class SmsTextMessage {
        private String address;
        private String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
