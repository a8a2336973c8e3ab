/*
 * Sends score uploads and friend invites to a web server by HTTP POST and turns each reply into a
 * table of string pairs whose first row holds a "true" or "false" status and a message. The
 * constructor reads the server addresses and ids from the MIDlet's application properties. It also
 * keeps a per-group code in the record store, creating it from the clock on first use, and then
 * builds the query prefixes. requestScores and requestInvite set busy, the mode and the body, open
 * the connection, start a worker thread running run, and then poll every half second until run
 * clears busy. run writes the body, reads the whole reply, parses it by mode, fills resultTable,
 * closes the connection and streams, and releases busy last. A call made while busy returns a
 * "Connecting. Please wait..." table at once.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * One instance is shared by the calling thread and its worker through the public fields below, and
 * busy is the only handshake between them.
 */
public final class HighScoreClient implements Runnable {
    public HttpConnection connection;
    public String platform;
    public String serverUrl;
    public String sessionCode;
    public String userId;
    public String groupId;
    public String fallbackUrl;
    public OutputStream requestStream;
    public InputStream responseStream;
    public String requestBody;
    /**
     * Row 0 is the status pair, "true" or "false" with a message; for scores, rows 1 to count+1
     * hold field pairs from the reply.
     */
    public String[][] resultTable;
    /**
     * run compares activeThread with workerThread at each stage and returns early when they
     * differ.
     */
    public Thread activeThread;
    public boolean failed;
    public boolean busy;
    public String baseQuery;
    /**
     * 1 selects a score request and 2 an invite; run parses the reply according to this value.
     */
    public int requestMode;
    public Thread workerThread;
    public String inviteQuery;
    /**
     * The count passed to requestScores; it sizes both resultTable and parsedRows.
     */
    public int expectedCount;
    public String[] parsedRows;
    public String responseBody;
    public String errorMessage;

    public HighScoreClient(MIDlet midlet) {
        this.connection = null;
        this.errorMessage = "";
        this.requestStream = null;
        this.responseStream = null;
        this.expectedCount = 0;
        this.failed = false;
        this.busy = false;
        this.requestMode = 0;
        this.serverUrl = midlet.getAppProperty("url");   //used for score requests
        this.fallbackUrl = midlet.getAppProperty("url2");       //used for invite requests
        this.userId = midlet.getAppProperty("uid");
        this.groupId = midlet.getAppProperty("gid");
        this.platform = System.getProperty("microedition.platform");
        RecordStore recordStore = null;
        try {
            // The store name is the group id followed by UploadScore, so each group keeps its own
            // code; passing true creates the store if it is absent.
            recordStore = RecordStore.openRecordStore(new StringBuffer().append(this.groupId).append("UploadScore").toString(), true);
            RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, true);
            // Reads the first enumerated record; an empty store makes nextRecordId throw, which
            // leads to the catch that creates the code.
            byte[] data = recordStore.getRecord(recordEnumeration.nextRecordId());
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
            this.sessionCode = dataInputStream.readUTF();
            recordStore.closeRecordStore();
        } catch (Exception exception) {
            // no stored code yet: create one from the current time and store it
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                // The code is the current time in milliseconds as decimal text; it is assigned
                // before being written, so this run keeps it even if addRecord throws.
                this.sessionCode = new StringBuffer().append(new Date().getTime()).append("").toString();
                dataOutputStream.writeUTF(this.sessionCode);
                dataOutputStream.flush();
                dataOutputStream.close();
                byte[] data = byteArrayOutputStream.toByteArray();
                recordStore.addRecord(data, 0, data.length);
            } catch (Exception exception2) {
            }
        } finally {
            // Closes the store on every path and ignores any error from the close.
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception exception4) {
            }
        }
        // Starts with & because it opens the score body; uid, gid, platform and code are inserted
        // without encodeParam.
        this.baseQuery = new StringBuffer().append("&uid=").append(this.userId).append("&gid=").append(this.groupId).append("&pm=").append(this.platform).append("&vc=").append(this.sessionCode).toString();
        // Invite prefix carrying the method and command fields; requestInvite appends the invitee
        // and message after encoding them.
        this.inviteQuery = new StringBuffer().append("m=Event&c=FInvite&gid=").append(this.groupId).append("&uid=").append(this.userId).toString();
    }

    private void openConnection() {
        try {
            // Mode 1 posts to the url property; any other mode, including 2, posts to url2.
            if (this.requestMode == 1) {
                this.connection = (HttpConnection) Connector.open(this.serverUrl);
            } else {
                this.connection = (HttpConnection) Connector.open(this.fallbackUrl);
            }
            this.connection.setRequestMethod("POST");
            this.connection.setRequestProperty("IF-Modified-Since", "20 Nov 2001 16:33:19 GMT");
            this.connection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            this.connection.setRequestProperty("Content-Language", "en-US");
            this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            return;
        } catch (Exception exception) {
        }
        // Reached only when opening or configuring the connection threw, because the return above
        // skips it on success.
        this.errorMessage = "Connection error.\nPlease try again";
        this.failed = true;
    }

    // Escapes the characters that would split or alter a form parameter value.
    private static String encodeParam(String value) {
        if (value == null) {
            // A null value is sent as the literal text null.
            return "null";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length(); ++i) {
            char ch = value.charAt(i);
            if (ch == '&' || ch == '=' || ch == '%' || ch == '+') {
                // Each of the four characters becomes % plus two uppercase hex digits: & gives
                // %26, = gives %3D, % gives %25 and + gives %2B; spaces and all other characters
                // pass through unchanged.
                buffer.append('%').append(Integer.toHexString(ch).toUpperCase());
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    public final String[][] requestInvite(String invitee, String message) {
        // The caller blocks below, so a second call can only come from another thread, and it gets
        // the wait message instead.
        if (!this.busy) {
            this.busy = true;
            this.requestMode = 2;
            this.requestBody = new StringBuffer().append(this.inviteQuery).append("&fhp=").append(encodeParam(invitee)).append("&msg=").append(encodeParam(message)).toString();
            // An invite needs only the status row, which run fills.
            this.resultTable = new String[1][2];
            this.openConnection();
            this.workerThread = new Thread(this);
            this.activeThread = this.workerThread;
            this.workerThread.start();
            // Blocks the caller, checking every 500 ms, until run sets busy to false after filling
            // resultTable.
            while (this.busy) {
                try {
                    Thread.sleep(500L);
                } catch (Exception exception) {
                }
            }
        } else {
            this.resultTable = new String[1][2];
            this.resultTable[0][0] = "false";
            this.resultTable[0][1] = "Connecting. Please wait...";
        }
        return this.resultTable;
    }

    public final String[][] requestScores(int score, int count) {
        if (!this.busy) {
            this.busy = true;
            this.requestMode = 1;
            this.expectedCount = count;
            // For example, score 120 and count 5 append &sc=120&total=5 to baseQuery.
            this.requestBody = new StringBuffer().append(this.baseQuery).append("&sc=").append(score).append("&total=").append(count).toString();
            // Row 0 for the status plus count+1 pair rows; count 5 gives 7 rows.
            this.resultTable = new String[count + 2][2];
            this.openConnection();
            this.workerThread = new Thread(this);
            this.activeThread = this.workerThread;
            this.workerThread.start();
            while (this.busy) {
                try {
                    Thread.sleep(500L);
                } catch (Exception exception) {
                }
            }
        } else {
            this.resultTable = new String[1][2];
            this.resultTable[0][0] = "false";
            this.resultTable[0][1] = "Connecting. Please wait...";
        }
        return this.resultTable;
    }

    public final void run() {
        try {
            // Each request starts with failed cleared, and every error path below sets it again
            // along with errorMessage.
            this.failed = false;
            // a superseded request only releases its resources
            if (this.activeThread != this.workerThread) {
                return;
            }
            try {
                this.requestStream = this.connection.openOutputStream();
                if (this.requestBody != null) {
                    // The body is sent in the platform's default encoding of the string, and the
                    // output stream is closed before the response code is requested.
                    this.requestStream.write(this.requestBody.getBytes());
                    System.out.println(new StringBuffer().append("url :").append(this.serverUrl).append(": params :").append(this.requestBody).append(":").toString());
                }
            } catch (IOException iOException) {
                this.errorMessage = "No connection available. Try again.";
            } finally {
                try {
                    if (this.requestStream != null) {
                        this.requestStream.close();
                    }
                } catch (IOException iOException) {
                } finally {
                    this.requestStream = null;
                }
            }
            // Rechecked after each blocking step; returning inside the outer try still runs the
            // finally that closes the connection.
            if (this.activeThread != this.workerThread) {
                return;
            }
            // Requesting the code waits for the server's reply; an IOException here reaches the
            // outer catch with the general connection message.
            int status = this.connection.getResponseCode();
            if (this.activeThread != this.workerThread) {
                return;
            }
            if (status == HttpConnection.HTTP_OK) {
                StringBuffer stringBuffer = null;
                this.responseStream = this.connection.openInputStream();
                if (this.responseStream != null) {
                    try {
                        stringBuffer = new StringBuffer();
                        if (this.activeThread != this.workerThread) {
                            return;
                        }
                        int ch;
                        // Reads one byte at a time until end of stream; each byte becomes one
                        // char, so the text is taken as single-byte characters.
                        while ((ch = this.responseStream.read()) != -1) {
                            stringBuffer.append((char) ch);
                        }
                        if (this.activeThread != this.workerThread) {
                            return;
                        }
                        this.responseBody = stringBuffer.toString();
                        System.out.println(new StringBuffer().append("return :").append(this.responseBody).append(":").toString());
                        if (this.requestMode == 2) {
                            // A body starting with 1 counts as sent; an empty body makes charAt
                            // throw, and the catch below reports it with its out-of-memory
                            // message.
                            if (this.responseBody.charAt(0) == '1') {
                                this.resultTable[0][0] = "true";
                                this.resultTable[0][1] = "Successfully Sent";
                            } else {
                                this.resultTable[0][0] = "false";
                                this.resultTable[0][1] = "Invite failed";
                            }
                        } else if (this.requestMode == 1) {
                            // the response is a '|' separated list of fields
                            int length = this.responseBody.length();
                            int field = 0;
                            // (count+3)*2 slots, each preset to empty so that missing fields read
                            // as empty strings; count 2 gives 10 slots.
                            this.parsedRows = new String[(this.expectedCount + 3) * 2];
                            for (int i = 0; i < (this.expectedCount + 3) * 2; ++i) {
                                this.parsedRows[i] = "";
                            }
                            // Each '|' moves to the next slot and other characters are appended to
                            // the current one, so "1|Ann|50" fills slots 0 to 2 with 1, Ann and
                            // 50; more fields than slots throw and end in the catch below.
                            for (int j = 0; j < length; ++j) {
                                if (this.responseBody.charAt(j) != '|') {
                                    this.parsedRows[field] = new StringBuffer().append(this.parsedRows[field]).append(this.responseBody.charAt(j)).toString();
                                    continue;
                                }
                                ++field;
                            }
                            if (this.activeThread != this.workerThread) {
                                return;
                            }
                            // A first field of 0 marks a refusal, and the second field becomes the
                            // message shown.
                            if (this.parsedRows[0].equals("0")) {
                                this.failed = true;
                                this.errorMessage = this.parsedRows[1];
                            }
                        }
                        if (this.activeThread != this.workerThread) {
                            return;
                        }
                    } catch (Exception exception) {
                        // Any exception while reading or parsing lands here, not only memory
                        // exhaustion.
                        this.errorMessage = "Out of memory. Close the application and try again.";
                        this.failed = true;
                    }
                } else {
                    this.errorMessage = "Server connection error. Please try again.";
                    this.failed = true;
                }
            } else {
                this.errorMessage = "Server connection error. Please try again.";
                this.failed = true;
            }
        } catch (Exception exception) {
            this.errorMessage = "Connection error. Please try again";
            this.failed = true;
        } finally {
            // Each release nulls its field so the next request finds no stale handle.
            try {
                if (this.connection != null) {
                    this.connection.close();
                    this.connection = null;
                }
                if (this.responseStream != null) {
                    this.responseStream.close();
                    this.responseStream = null;
                }
                if (this.requestStream != null) {
                    this.requestStream.close();
                    this.requestStream = null;
                }
            } catch (Exception exception) {
            }
        }
        // A failure overwrites row 0 for either mode; a successful invite has already written row
        // 0 in the parse step.
        if (this.failed) {
            this.resultTable[0][0] = "false";
            this.resultTable[0][1] = this.errorMessage;
        } else if (this.requestMode == 1) {
            this.resultTable[0][0] = "true";
            this.resultTable[0][1] = "";
            // Copies count+1 pairs, where pair i takes fields 1+2i and 2+2i; with count 2, rows 1
            // to 3 get fields 1-2, 3-4 and 5-6, and the highest field read, 2 plus twice the
            // count, stays inside parsedRows.
            for (int i = 0; i < this.expectedCount + 1; ++i) {
                try {
                    this.resultTable[i + 1][0] = this.parsedRows[1 + i * 2];
                    this.resultTable[i + 1][1] = this.parsedRows[2 + i * 2];
                    continue;
                } catch (Exception exception) {
                    // Placeholder pair used when a pair cannot be copied.
                    this.resultTable[i + 1][0] = "-";
                    this.resultTable[i + 1][1] = "0";
                }
            }
        }
        // Set last so the polling caller sees busy as false only after resultTable is complete.
        this.busy = false;
    }
}
