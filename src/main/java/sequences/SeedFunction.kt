package sequences

/**
 * Gives the first value of a [GeneratorSequence]; null makes the sequence empty.
 */
abstract class SeedFunction : () -> Any?
