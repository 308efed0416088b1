package sequences

/**
 * Gives each value of a [GeneratorSequence] in turn, called once per value; null ends the sequence.
 */
abstract class SeedFunction : () -> Any?
