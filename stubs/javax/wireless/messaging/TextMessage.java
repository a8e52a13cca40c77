// Stand-in for the WMA (JSR 120) TextMessage type, which no registry serves: only the members that
// TipDialog, SmsRegistration and the SMS centre stand-in call.
package javax.wireless.messaging;

public interface TextMessage extends Message
{
    void setPayloadText(String text);

    String getPayloadText();
}
