package com.calbelia.model;

public class ChatDefinitions {

    /**
     * Ordinals are the message_type values stored in chat rows and the codes CSConstants uses
     * (4 image, 5 video, 7 document, 8 audio): keep the order.
     */
    public enum ChatType {
        E_UNKNOWN_CHAT_TYPE, E_TEXTPLAIN, E_TEXTHTML, E_LOCATION, E_IMAGE, E_VIDEO, E_CONTACT, E_DOCUMENT, E_AUDIO
    }
}
