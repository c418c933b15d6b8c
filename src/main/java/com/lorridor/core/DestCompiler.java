package com.lorridor.core;

/**
 * The destination compiler of a CPU with its build option properties.
 */
public class DestCompiler {

	private final InspList properties;

	/**
	 * @param cpu the CPU whose build options these are; it owns the properties
	 * @param name the compiler name
	 */
	public DestCompiler(CPU cpu, String name) {
		properties = new InspList(cpu, name);
	}

	public InspList getProperties() {
		return properties;
	}
}
