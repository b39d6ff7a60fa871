/*
 * Puts serializable payloads on JMS queues through a Spring JmsTemplate. Each public send method
 * picks one of two configured queue names and hands its payload to enviar, which wraps it in an
 * ObjectMessage. A failure is logged and returned as false instead of being thrown.
 */
package cat.gencat.justicia.grp.bo;

import cat.gencat.justicia.grp.model.co.ItineracioRequeriments;

import es.tsystems.common.model.util.LogUtil;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/**
 * Enviament de missatges a les cues JMS
 */
public class JmsQueueSenderBO {

	private JmsTemplate jmsTemplate;
	private String cuaItineracions;
	private String cuaQuadrament;

	public void setJmsTemplate(JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}

	public void setCuaItineracions(String cuaItineracions) {
		this.cuaItineracions = cuaItineracions;
	}

	public void setCuaQuadrament(String cuaQuadrament) {
		this.cuaQuadrament = cuaQuadrament;
	}

	public boolean sendItineracionsFromWS(ItineracioRequeriments itineracioRequeriments) {
		return enviar(cuaItineracions, itineracioRequeriments);
	}

	public boolean sendQuadramentAuditoria(long idQuadrament) {
		// The primitive id is boxed to Long because enviar accepts only a Serializable.
		return enviar(cuaQuadrament, Long.valueOf(idQuadrament));
	}

	private boolean enviar(String cua, final Serializable objecte) {
		try {
			// JmsTemplate calls createMessage with its own session; objecte is final so the
			// anonymous class can capture it.
			jmsTemplate.send(cua, new MessageCreator() {
				public Message createMessage(Session sessio) throws JMSException {
					return sessio.createObjectMessage(objecte);
				}
			});
			return true;
		} catch (Exception e) {
			LogUtil.error(this, "Error enviant el missatge a la cua " + cua + ": " + e.getMessage());
			return false;
		}
	}
}
