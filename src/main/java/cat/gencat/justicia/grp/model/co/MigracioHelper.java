package cat.gencat.justicia.grp.model.co;

import java.io.Serializable;

/**
 * Dades de la migració d'un requeriment a un nou identificador de Temis
 */
public class MigracioHelper implements Serializable {

	private static final long serialVersionUID = 1L;

}
