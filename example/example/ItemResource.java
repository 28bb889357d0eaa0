/*
 * Serves GET on a patient's item list as JSON by handing the two path parts and the request's
 * UriInfo to a CommonResource. That CommonResource is built over the same service and link builder
 * that the overrides give the AbstractResource base, so both paths use one service and one way of
 * building links.
 */
package example;

import com.normetec.healthcare.common.datalayer.AbstractService;
import com.normetec.healthcare.common.linkbuilder.LinkBuilder;
import com.normetec.healthcare.common.resource.AbstractResource;
import com.normetec.healthcare.common.resource.CommonResource;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

@Path("patient/{assigning-authority}/{patient-id}/items")
public class ItemResource extends AbstractResource<Items, Item> {

	private final ItemService service;
	/**
	 * Created once per resource and shared by commonResource and getLinkBuilder; "item" is the
	 * name the builder is given for these objects.
	 */
	private final LinkBuilder<Items, Item> linkBuilder = new LinkBuilder<>("item");
	private final CommonResource<Items, Item> commonResource;

	public ItemResource(final ItemService service) {
		this.service = service;
		// Built after service is assigned, because CommonResource receives the service here and
		// would otherwise get null.
		this.commonResource = new CommonResource<>(service, linkBuilder);
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Items fetch(@PathParam("assigning-authority") final String assigningAuthority,
			@PathParam("patient-id") final String patientId, @Context final UriInfo uriInfo) {
		// uriInfo carries the request URI with its query, such as ?name=band, for the common code
		// to use.
		return commonResource.fetch(assigningAuthority, patientId, uriInfo);
	}

	@Override
	protected AbstractService<Items, Item> getService() {
		return service;
	}

	@Override
	protected LinkBuilder<Items, Item> getLinkBuilder() {
		return linkBuilder;
	}
}
