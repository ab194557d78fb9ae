/*
 * Holds the data for one service-manager element: a name, group, category, point of interest,
 * description, image, a child list kept as one string, and generic integer and string extras. It
 * also holds optional route start coordinates. The two constructors set the same fields through
 * the setters. They differ only in the start coordinates: the longer one takes them as plain
 * doubles, and the shorter one sets both to null. Neither constructor sets rootElement, so it
 * stays null until setRootElement is called.
 */
package com.norvidor.localizakids;

public class ServiceManagerElement {
	
	/**
	 * Link to another element of the same type, set only through setRootElement; null until then.
	 */
	private ServiceManagerElement rootElement;
	private String name;
	private ElementGroup group;
	private ElementCategory category;
	private PointInterest pointInterest; 
	private String description;
	private String image;
	
	private int extra_data;						// Dato adicional tipo entero que puede necesitarse para cada elemento
	
	private String childList;					// Cadena de texto con los elementos hijos
	private int extra_int_data;					// Dato adicional tipo entero que puede necesitarse para cada elemento
	private String extra_string_array_data;		// Array de cadenas de texto
	private String extra_string_array_data_2;	// Array de cadenas de texto
	private String extra_string_array_data_3;	// Array de cadenas de texto
	/**
	 * Boxed Double rather than double, so that null can stand for a start point that is not known
	 * yet.
	 */
	private Double startLatitude;				// Latitud de inicio
	private Double startLongitude;				// Longitud de inicio

	// Constructor donde ya conocemos los puntos de inicio para las rutas
	public ServiceManagerElement(String name, ElementGroup group,
			ElementCategory category, PointInterest pointInterest,
			String description, String image, int extra_data,
			String childList, int extra_int_data,
			String extra_string_array_data, String extra_string_array_data_2,
			String extra_string_array_data_3, double startLatitude,
			double startLongitude) {
		super();
		setName(name);
		setGroup(group);
		setCategory(category);
		setPointInterest(pointInterest);
		setDescription(description);
		setImage(image);
		setExtra_data(extra_data);
		setChildList(childList);
		setExtra_int_data(extra_int_data);
		setExtra_string_array_data(extra_string_array_data);
		setExtra_string_array_data_2(extra_string_array_data_2);
		setExtra_string_array_data_3(extra_string_array_data_3);
		// Both coordinates arrive as primitive doubles and are autoboxed here, so an element built
		// with this constructor never has null coordinates.
		setStartLatitude(startLatitude);
		setStartLongitude(startLongitude);
	}
	
	// Constructor donde aun no conocemos los puntos de inicio para las rutas
	public ServiceManagerElement(String name, ElementGroup group,
			ElementCategory category, PointInterest pointInterest,
			String description, String image, int extra_data,
			String childList, int extra_int_data,
			String extra_string_array_data, String extra_string_array_data_2,
			String extra_string_array_data_3) {
		super();
		setName(name);
		setGroup(group);
		setCategory(category);
		setPointInterest(pointInterest);
		setDescription(description);
		setImage(image);
		setExtra_data(extra_data);
		setChildList(childList);
		setExtra_int_data(extra_int_data);
		setExtra_string_array_data(extra_string_array_data);
		setExtra_string_array_data_2(extra_string_array_data_2);
		setExtra_string_array_data_3(extra_string_array_data_3);
		// Null marks an unknown start point; the coordinates stay null until the setters are
		// called with real values.
		setStartLatitude(null);
		setStartLongitude(null);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ElementGroup getGroup() {
		return group;
	}
	public void setGroup(ElementGroup group) {
		this.group = group;
	}
	public ElementCategory getCategory() {
		return category;
	}
	public void setCategory(ElementCategory category) {
		this.category = category;
	}
	public PointInterest getPointInterest() {
		return pointInterest;
	}
	public void setPointInterest(PointInterest pointInterest) {
		this.pointInterest = pointInterest;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * Returns null when no root element has been assigned, because no constructor sets it.
	 */
	public ServiceManagerElement getRootElement() {
		return rootElement;
	}
	public void setRootElement(ServiceManagerElement rootElement) {
		this.rootElement = rootElement;
	}

	public int getExtra_data() {
		return extra_data;
	}

	public void setExtra_data(int extra_data) {
		this.extra_data = extra_data;
	}

	public String getChildList() {
		return childList;
	}

	public void setChildList(String childList) {
		this.childList = childList;
	}

	public int getExtra_int_data() {
		return extra_int_data;
	}

	public void setExtra_int_data(int extra_int_data) {
		this.extra_int_data = extra_int_data;
	}

	public String getExtra_string_array_data() {
		return extra_string_array_data;
	}

	public void setExtra_string_array_data(String extra_string_array_data) {
		this.extra_string_array_data = extra_string_array_data;
	}

	public String getExtra_string_array_data_2() {
		return extra_string_array_data_2;
	}

	public void setExtra_string_array_data_2(String extra_string_array_data_2) {
		this.extra_string_array_data_2 = extra_string_array_data_2;
	}

	public String getExtra_string_array_data_3() {
		return extra_string_array_data_3;
	}

	public void setExtra_string_array_data_3(String extra_string_array_data_3) {
		this.extra_string_array_data_3 = extra_string_array_data_3;
	}

	/**
	 * Can return null; assigning the result straight to a primitive double unboxes it and throws
	 * NullPointerException, so check for null first.
	 */
	public Double getStartLatitude() {
		return startLatitude;
	}

	public void setStartLatitude(Double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public Double getStartLongitude() {
		return startLongitude;
	}

	/**
	 * Takes a boxed Double, so passing null clears a start point that was set before.
	 */
	public void setStartLongitude(Double startLongitude) {
		this.startLongitude = startLongitude;
	}

}
