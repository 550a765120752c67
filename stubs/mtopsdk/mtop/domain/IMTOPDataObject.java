// Stand-in for the MTOP SDK's IMTOPDataObject (marker of MTOP request/response data).
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
