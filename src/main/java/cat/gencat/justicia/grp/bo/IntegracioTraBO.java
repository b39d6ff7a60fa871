package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAltaRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAltaRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAnulacioRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpAnulacioRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpCessamentRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpCessamentRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpConsultaRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpModificacioRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpModificacioRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRecordatoriRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpRecordatoriRequerimentTraRetornDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidacioRequerimentTraDocument;
import cat.gencat.justicia.grp.model.xmlbeans.GrpValidacioRequerimentTraRetornDocument;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Serveis del tramitador (Tra) sobre els requeriments
 */
public class IntegracioTraBO extends JdbcDaoSupport {

	public GrpAltaRequerimentTraRetornDocument altaRequerimentTra(GrpAltaRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrpModificacioRequerimentTraRetornDocument modificacioRequerimentTra(GrpModificacioRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrpAnulacioRequerimentTraRetornDocument anulacioRequerimentTra(GrpAnulacioRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrpValidacioRequerimentTraRetornDocument realitzarValidacioRequerimentTra(GrpValidacioRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrpConsultaRequerimentTraRetornDocument consultaRequerimentTra(GrpConsultaRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrpCessamentRequerimentTraRetornDocument realitzarCessamentRequerimentTra(GrpCessamentRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

	public GrpRecordatoriRequerimentTraRetornDocument realitzarRecordatoriRequerimentTra(GrpRecordatoriRequerimentTraDocument reqTra) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("Pendent");
	}

}
