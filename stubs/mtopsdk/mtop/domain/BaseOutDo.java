// Stand-in for the MTOP SDK's BaseOutDo (an MTOP response with its data).
package mtopsdk.mtop.domain;

public abstract class BaseOutDo implements IMTOPDataObject {
    public abstract Object getData();
}
