/*
 * Lists outcome codes, each pairing a number with a short message; toString renders both, e.g.
 * ResultCode{code=110, msg='skip rate'}.
 */
package app.runtime;

public enum ResultCode {
    DEFAULT(0,"default"),
    DECODE_FAILED(10,"decode failed"),
    PARSE_FAILED(11,"decode failed"),
    PROCESS_ERROR(12,"process error"),
    PROCESS_SUCC(100,"process succ"),
    SKIP_RATE(110,"skip rate"),
    SKIP_FAMILY(120,"skip family"),
    SKIP_INSTALLED(130,"skip installed"),
    NO_FILE(20,"no file"),
    MOVE_FAILED(21,"move failed"),
    ;
    /**
     * The number is independent of ordinal: NO_FILE (20) is declared after SKIP_INSTALLED (130).
     */
    public int code;
    String message;
    ResultCode(int code, String msg){
        this.code = code;
        this.message = msg;
    }

    @Override
    public String toString() {
        return "ResultCode{" +
                "code=" + code +
                ", msg='" + message + '\'' +
                '}';
    }
}
