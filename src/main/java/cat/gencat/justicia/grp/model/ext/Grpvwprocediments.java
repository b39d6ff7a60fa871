package cat.gencat.justicia.grp.model.ext;

import java.io.Serializable;

/**
 * Procediment (GRPVWPROCEDIMENTS)
 */
public class Grpvwprocediments implements Serializable {

	private static final long serialVersionUID = 1L;

}
